// Stand-in for the Flutter embedding (io.flutter, not served by any registry): only the members this app calls. No Flutter engine is available.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** A fragment that says Flutter is not available. */
public class FlutterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows just text; the real FlutterFragment renders a Flutter UI.
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText("Flutter 不可用");
        return textView;
    }
}
