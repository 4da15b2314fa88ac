// Stand-in for the PlayHaven SDK's purchase outcome (an ad service, not rebuilt).
package com.playhaven.src.publishersdk.content;

public enum s {
	Buy, Cancel, Error
}
