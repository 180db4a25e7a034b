// Stand-in for Umeng update UpdateResponse: names the newer version a check found.
package com.umeng.update;

public class UpdateResponse {

	final String version;

	UpdateResponse(String version) {
		this.version = version;
	}
}
