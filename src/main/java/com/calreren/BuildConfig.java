package com.calreren;

import java.util.HashMap;
import java.util.Map;

public final class BuildConfig {

    public final static Map<String, String> PROPERTIES = new HashMap<String, String>() {{
		put("propName", "Sample Venue");
		put("apiKey", "YOUR_API_KEY");
		put("websiteUrl", "http://www.venue.example/");
		put("splashLoaderBar", "#000000");
		put("splashLoaderBackground", "#f8f8f8");
		put("fbAppId", "YOUR_FACEBOOK_APP_ID");
		put("supportUSB", "false");
    }};
}
