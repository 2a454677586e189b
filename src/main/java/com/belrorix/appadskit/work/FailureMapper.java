package com.belrorix.appadskit.work;

import app.events.core.pd;
import app.events.core.sc;
import app.events.core.z2;

/**
 * Every Throwable is replaced by the same result built from 0 and a fixed message. The throwable's
 * type and message are not kept.
 */
public final class FailureMapper<T, R> implements pd<Throwable, sc<z2>> {

	public static final FailureMapper instance = new FailureMapper<>();

	@Override
	public final sc<z2> a(Throwable it) {
		return sc.a(0, z2.a(null, "Worker errored out"));
	}
}
