// Stand-in for the ad SDK's AdRequest, which no registry here serves; it carries nothing.
package com.google.ads;

public class AdRequest {
	// No stand-in request fails, so there is no error to name
	public enum ErrorCode {
	}
}
