// Stand-in for the PlayHaven SDK's request listener (an ad service, not rebuilt).
package com.playhaven.src.publishersdk.content;

import org.json.JSONObject;

public interface k {
	void a(com.playhaven.src.common.a request, Exception e);

	void a(com.playhaven.src.common.a request, JSONObject response);
}
