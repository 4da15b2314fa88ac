// Stand-in for the PlayHaven SDK's purchase and reward listener (an ad service, not rebuilt).
package com.playhaven.src.publishersdk.content;

public interface q {
	void a(PHPurchase purchase);

	void a(PHReward reward);
}
