// Stand-in for the PlayHaven SDK's content dismiss listener (an ad service, not rebuilt).
package com.playhaven.src.publishersdk.content;

public interface p {
	void a(j content);
}
