/*
 * Shared Facebook settings: the application id that every Facebook object in this package is built
 * with, and the intent extra keys that carry post details from FacebookUtils to
 * FacebookAuthActivity.
 */
package com.lanbebex.utils.facebook;

public interface FacebookConstants {
    String FACEBOOK_APP_NAME = "SampleStore";
    String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    String EXTRA_FACEBOOK_MESSAGE = "facebook_message";
    String EXTRA_FACEBOOK_NAME = "facebook_name";
    String EXTRA_FACEBOOK_LINK = "facebook_link";
    String EXTRA_FACEBOOK_IMAGE_LINK = "facebook_image_link";
    String EXTRA_FACEBOOK_CAPTION = "facebook_caption";
    String EXTRA_FACEBOOK_DESCRIPTION = "facebook_description";
    String EXTRA_FACEBOOK_SUCCESS_MESSAGE = "facebook_success_message";
}
