/*
 * Runs one event upload as a WorkManager job. createWork takes a value from requestClient, reads
 * the event fields from the job's input data, and hands both to encoder. The result goes through
 * dd.a to get bytes, which are posted as a protobuf body through apiService. Any error in those
 * steps is turned by FailureMapper into an sc, so the last step still gets a response to judge.
 * That step records latency if a send began, then maps b() values of 200 to 299 to success, 500 to
 * 599 to retry, and every other value to failure carrying the body text.
 */
package com.belrorix.appadskit.work;

import android.content.Context;
import android.os.SystemClock;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import e.p.a.b.d_2;
import app.events.core.dd;
import app.events.core.j_2;
import app.events.core.pg;
import app.events.core.sc;
import app.events.core.zg;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.List;

public final class SAAKRequestWorker extends RxWorker {

	public final e.p.a.a.c_2 apiService;

	public final e.p.a.c.a encoder;

	public final e.p.a.i.a requestClient;

	public final zg metrics;

	public SAAKRequestWorker(Context context,
    WorkerParameters params,
    e.p.a.a.c_2 apiService,
    e.p.a.c.a encoder,
    e.p.a.i.a requestClient,
    zg metrics
  ) {
		super(context, params);
		this.apiService = apiService;
		this.encoder = encoder;
		this.requestClient = requestClient;
		this.metrics = metrics;
	}

	@Override
  public Scheduler getBackgroundScheduler() {
		// RxWorker subscribes createWork's chain on this scheduler, so encoding, the upload and
		// reading the response all run on the io thread pool rather than the worker's default.
		return Schedulers.io();
	}

	@Override
  public Single<ListenableWorker.Result> createWork() {
    // A mutable box is needed because the anonymous functions below cannot assign a captured
    // local. It stays 0 until the upload step stamps it, and the last step relies on that to tell
    // whether a request was ever sent.
    final Ref.LongRef startTime = new Ref.LongRef();

    return requestClient.a()
        .map(new Function<e.p.a.g.a, byte[]>() {

      @Override
      public final byte[] apply(e.p.a.g.a request) {
        List<String> appIds;
        // If the key is missing, appIds falls back to an empty list instead of staying null.
        String[] appIdsStr = getInputData().getStringArray("SNAP_KIT_APP_IDS");
        if (appIdsStr == null || (appIds = ArraysKt.toList(appIdsStr)) == null) {
          appIds = CollectionsKt.emptyList();
        }

        e.p.a.b.b conversionEvent;
        String eventName = getInputData().getString("CONVERSION_EVENT");
        // Only a missing CONVERSION_EVENT key falls back to UNKNOWN_EVENT. A present name is
        // passed straight to valueOf.
        if (eventName == null || (conversionEvent = e.p.a.b.b.valueOf(eventName)) == null) {
          conversionEvent = e.p.a.b.b.UNKNOWN_EVENT;
        }
        d_2 eventInfo = new d_2(conversionEvent);

        String itemCategory = getInputData().getString("ITEM_CATEGORY");
          // Only ITEM_CATEGORY is replaced by an empty string when missing. The other string
          // fields pass through as null, and NUM_ITEMS, PAYMENT_INFO_AVAILABLE and SUCCESS default
          // to 0, false and false.
          e.p.a.b.c_2 content = new e.p.a.b.c_2(itemCategory != null ? itemCategory : "",
              getInputData().getString("ITEM_IDS"), getInputData().getString("DESCRIPTION"), getInputData().getInt("NUM_ITEMS", 0), getInputData().getString("PRICE"), getInputData().getString("CURRENCY"), getInputData().getBoolean("PAYMENT_INFO_AVAILABLE", false), getInputData().getString("TRANSACTION_ID"), getInputData().getString("SEARCH_STRING"), getInputData().getString("SIGN_UP_METHOD"),
              getInputData().getBoolean("SUCCESS", false), getInputData().getString("LEVEL"), getInputData().getString("HASHED_EMAIL"), getInputData().getString("HASHED_PHONE_NUMBER"));

        return dd.a(encoder.a(appIds, eventInfo, request, content));
      }
    }).flatMap(new Function<byte[], SingleSource<? extends sc<ResponseBody>>>() {

      @Override
      public final SingleSource<? extends sc<ResponseBody>> apply(byte[] bytes) {
        // Stamped just before the call, so the recorded latency covers the upload and its response
        // but not reading the input or encoding.
        startTime.element = SystemClock.elapsedRealtime();

		return apiService.a(
            RequestBody.create(MediaType.parse("application/protobuf"), bytes)
        );
      }
    }).onErrorReturn(FailureMapper.instance).flatMap(new Function<sc<ResponseBody>, SingleSource<? extends ListenableWorker.Result>>() {
      @Override
	  public final SingleSource<? extends ListenableWorker.Result> apply(sc<ResponseBody> response) throws Exception {
		StringBuilder msgBuilder = new StringBuilder();
		msgBuilder.append("response code - ")
		    .append(response.b());

		// Only a request that was sent has a latency.
		if (startTime.element != 0L) metrics.a(e.p.a.f.a.TRACK_EVENT_LATENCY, SystemClock.elapsedRealtime() - startTime.element);

		ListenableWorker.Result result;
		// The bounds are inclusive on both ends, so 200 and 299 both count as tracked.
		if (200 <= response.b() && 299 >= response.b()) {
		  StringBuilder msgBuilder2 = new StringBuilder();
		  String eventName = getInputData().getString("CONVERSION_EVENT");
		  msgBuilder2.append(eventName)
		  .append(" tracked")
		  .toString();

		  // The retry_count tag comes from getRunAttemptCount, which WorkManager reports as 0 on
		  // the first run and raises by one after each retry.
		  pg.a(metrics, e.p.a.f.a.TRACK_EVENT_SUCCEED.a("retry_count",
			  String.valueOf(getRunAttemptCount())), 0L, 2, null);

		  result = ListenableWorker.Result.success();
		} else {
		  // Returning retry lets WorkManager run the whole job again later under its backoff
		  // policy. Input data is read afresh on that run and a new request is built.
		  if (500 <= response.b() && 599 >= response.b()) {
			StringBuilder msgBuilder3 = new StringBuilder();
			String eventName = getInputData().getString("CONVERSION_EVENT");
			msgBuilder3.append(eventName)
			.append(" failed to track, will retry")
			.toString();

			// The event is tagged with the code here and with the attempt count on the next line.
			// The permanent-failure branch below builds the same pair.
			j_2<e.p.a.f.a> errorEvent = e.p.a.f.a.TRACK_EVENT_ERROR.a("code", String.valueOf(response.b()));
			errorEvent.a("retry_count",
				String.valueOf(getRunAttemptCount()));

			pg.a(metrics, errorEvent, 0L, 2, null);

			result = ListenableWorker.Result.retry();
		  } else {
			StringBuilder msgBuilder4 = new StringBuilder();
			String eventName = getInputData().getString("CONVERSION_EVENT");
			msgBuilder4.append(eventName)
			.append(" failed to track")
			.toString();

			j_2<e.p.a.f.a> errorEvent = e.p.a.f.a.TRACK_EVENT_ERROR.a("code", String.valueOf(response.b()));
			errorEvent.a("retry_count",
				String.valueOf(getRunAttemptCount()));

			pg.a(metrics, errorEvent, 0L, 2, null);

			// Any other value, e.g. 404, ends the job with no further retry. The body text is put
			// into the output data under "error", or null when there is no body.
			Data.Builder errorData = new Data.Builder();
			ResponseBody errorBody = response.c();
			errorData.put("error", (errorBody != null) ? errorBody.string() : null);
			result = ListenableWorker.Result.failure(errorData.build());
		  }
		}

		return Single.just(result);
	  }
    });
  }
}
