/*
 * Root of the model classes, carrying only a numeric _id field.
 */
package com.quanevan.model;

public class Model {

	public long _id;
}
