/*
 * Replaces any Throwable in an Rx chain with an sc built by sc.a from 0 and a fixed text body, so
 * the error itself is dropped.
 */
package com.belrorix.appadskit.work;

import app.events.core.sc;
import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

public final class FailureMapper<T, R> implements Function<Throwable, sc<ResponseBody>> {

	public static final FailureMapper instance = new FailureMapper<>();

	@Override
	public final sc<ResponseBody> apply(Throwable it) {
		return sc.a(0, ResponseBody.create(null, "Worker errored out"));
	}
}
