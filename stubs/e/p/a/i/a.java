// Stand-in for the conversion kit's request client: the request context of this app.
package e.p.a.i;

import android.content.Context;

import io.reactivex.Single;

public class a {
    private final Context context;

    public a(Context context) {
        this.context = context;
    }

    public Single<e.p.a.g.a> a() {
        return Single.fromCallable(() -> new e.p.a.g.a(context.getPackageName()));
    }
}
