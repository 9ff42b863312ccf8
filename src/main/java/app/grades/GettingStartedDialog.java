package app.grades;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import b.b.k.g;
import b.m.a.b_2;

/**
 * Help dialog with an empty title, a fixed getting-started message and a single Close button.
 */
public class GettingStartedDialog extends b_2{

    @Override
    public Dialog f(Bundle savedInstanceState) {
        g.a_2 builder = new g.a_2(M());
        builder.a.f = "";
        builder.a.h = "To start using the app create groups and add students, set up action buttons";
        builder.a.i = "Close";
        builder.a.k = null;
        return builder.a();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
    }
}
