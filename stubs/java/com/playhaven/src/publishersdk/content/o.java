// Stand-in for the PlayHaven SDK's content state (an ad service, not rebuilt).
package com.playhaven.src.publishersdk.content;

public enum o {
	Initialized, Preloading, DisplayingContent, Done
}
