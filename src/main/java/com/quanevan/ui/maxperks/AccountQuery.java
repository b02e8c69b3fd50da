/*
 * Column lists and matching cursor indexes for account queries: PROJECTION for the full profile
 * and PROJECTION_LOGIN for the short login lookup. Each index constant is the position of its
 * column in one of these arrays. Reordering or inserting a column means renumbering every constant
 * after it.
 */
package com.quanevan.ui.maxperks;

public interface AccountQuery {

    /**
     * Full account projection, passed to managedQuery by AccountEditActivity; the trailing numbers
     * are the positions the ACCOUNT_* constants below rely on.
     */
    String[] PROJECTION = {
            "_id",                                  //0
            "maxperks_number",                      //1
            "member_type",                          //2
            "title",                                //3
            "first_name",                           //4
            "middle_initial",                       //5
            "last_name",                            //6
            "birthday",                             //7
            "company_name",                         //8
            "phone_number",                         //9
            "phone_extension",                      //10
            "fax_number",                           //11
            "address1",                             //12
            "address2",                             //13
            "city",                                 //14
            "state",                                //15
            "zip",                                  //16
            "mailing_address1",                     //17
            "mailing_address2",                     //18
            "mailing_city",                         //19
            "mailing_state",                        //20
            "mailing_zip",                          //21
            "mailing_phone_number",                 //22
            "mailing_phone_extension",              //23
            "email_address",                        //24
            "security_question",                    //25
            "security_response",                    //26
            "estatement_flag",                      //27
            "solicit_flag",                         //28
            "solicit_email_flag",                   //29
            "pref_store"                            //30
    };

    /**
     * Shorter projection whose positions do not line up with PROJECTION, so the ACCOUNT_LOGIN_*
     * indexes apply only to cursors queried with this array.
     */
    String[] PROJECTION_LOGIN = {
            "_id",                                  //0
            "email_address",                        //1
            "maxperks_number",                      //2
            "first_name",                           //3
            "member_type"                           //4
    };
    
    /**
     * Valid for both projections, since "_id" is first in each.
     */
    int _ID = 0;
    int ACCOUNT_MAXPERKS_NUMBER = 1;
    int ACCOUNT_MEMBER_TYPE = 2;
    int ACCOUNT_TITLE = 3;
    int ACCOUNT_FIRST_NAME = 4;
    int ACCOUNT_MIDDLE_INITIAL = 5;
    int ACCOUNT_LAST_NAME = 6;
    int ACCOUNT_BIRTHDAY = 7;
    int ACCOUNT_COMPANY_NAME = 8;
    int ACCOUNT_PHONE_NUMBER = 9;
    int ACCOUNT_PHONE_EXTENSION = 10;
    int ACCOUNT_FAX_NUMBER = 11;
    int ACCOUNT_ADDRESS1 = 12;
    int ACCOUNT_ADDRESS2 = 13;
    int ACCOUNT_CITY = 14;
    int ACCOUNT_STATE = 15;
    int ACCOUNT_ZIP = 16;
    int ACCOUNT_MAILING_ADDRESS1 = 17;
    int ACCOUNT_MAILING_ADDRESS2 = 18;
    int ACCOUNT_MAILING_CITY = 19;
    int ACCOUNT_MAILING_STATE = 20;
    int ACCOUNT_MAILING_ZIP = 21;
    int ACCOUNT_MAILING_PHONE_NUMBER = 22;
    int ACCOUNT_MAILING_PHONE_EXTENSION = 23;
    int ACCOUNT_EMAIL_ADDRESS = 24;
    int ACCOUNT_SECURITY_QUESTION = 25;
    int ACCOUNT_SECURITY_RESPONSE = 26;
    int ACCOUNT_ESTATEMENT_FLAG = 27;
    int ACCOUNT_SOLICIT_FLAG = 28;
    int ACCOUNT_SOLICIT_EMAIL_FLAG = 29;
    int ACCOUNT_PREF_STORE = 30;

    /**
     * Indexes into PROJECTION_LOGIN. For example, 1 is email_address there but maxperks_number in
     * PROJECTION, so mixing the two sets reads the wrong column.
     */
    int ACCOUNT_LOGIN_EMAIL = 1;
    int ACCOUNT_LOGIN_MAXPERKS = 2;
    int ACCOUNT_LOGIN_NAME = 3;
    int ACCOUNT_LOGIN_MEMBER_TYPE = 4;

}
