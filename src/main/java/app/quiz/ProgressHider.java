package app.quiz;

import android.view.View;

public class ProgressHider implements Runnable {

    public final WithdrawFragment host;

    public ProgressHider(WithdrawFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The indicator fades out first, and 100 ms later the whole loading view is removed from
        // the layout.
        host.loadingIndicator.smoothToHide();
        host.loadingIndicator.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when the fragment is detached or its activity is finishing, because the
                // delayed task can fire after the screen has gone.
                if (host.getActivity() != null && !host.getActivity().isFinishing())host.loadingView.setVisibility(View.GONE);
            }
        }, 100);
    }
}
