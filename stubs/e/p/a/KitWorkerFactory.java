// Stand-in for the conversion kit's worker set-up: the kit builds its request worker with its
// collaborators, as WorkManager's WorkerFactory does, sending events to the address it is given
// and keeping the metrics the worker reports.
package e.p.a;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.belrorix.appadskit.work.SAAKRequestWorker;

import java.util.ArrayList;
import java.util.List;

import app.events.core.j_2;
import app.events.core.zg;

public class KitWorkerFactory extends WorkerFactory implements zg {
    public final String trackUrl;
    public final List<String> metrics = new ArrayList<>();

    public KitWorkerFactory(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    @Override
    public ListenableWorker createWorker(Context context, String workerClassName, WorkerParameters params) {
        if (!SAAKRequestWorker.class.getName().equals(workerClassName)) return null;
        return new SAAKRequestWorker(context, params, new e.p.a.a.c_2(trackUrl), new e.p.a.c.a(),
                new e.p.a.i.a(context), this);
    }

    @Override
    public void a(e.p.a.f.a metric, long value) {
        metrics.add(metric.name());
    }

    @Override
    public void a(j_2<?> event, long count) {
        metrics.add(event.toString());
    }
}
