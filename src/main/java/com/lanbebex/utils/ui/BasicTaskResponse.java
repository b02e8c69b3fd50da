/*
 * Result base whose success flag decides which listener callback a task fires.
 */
package com.lanbebex.utils.ui;

public class BasicTaskResponse {
	public boolean success;
}
