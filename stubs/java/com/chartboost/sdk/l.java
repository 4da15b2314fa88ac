// Stand-in for the ChartBoost SDK's delegate interface (an ad service, not rebuilt).
package com.chartboost.sdk;

public interface l {
	boolean a();

	boolean b();

	void c();

	void d();

	void e();

	boolean f();

	boolean g();

	boolean h();

	void i();

	void j();

	void k();
}
