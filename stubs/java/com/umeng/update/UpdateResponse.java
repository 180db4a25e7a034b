// Stand-in for Umeng update UpdateResponse: opaque; this stand-in never offers an update, so none is ever made.
package com.umeng.update;

public class UpdateResponse {

	UpdateResponse() {
	}
}
