// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads not served): an empty
// request made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
