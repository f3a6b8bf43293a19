/*
 * A two-button confirmation dialog whose title, message and button labels come from the caller.
 * setTexts, setRightHighlight and setListener only store values. onCreateView inflates the layout
 * and wires both buttons, then onViewCreated copies the stored values into the views, so the
 * setters take effect only when called before the view is created. The left button just closes the
 * dialog; the right button reports the click to the listener and then closes it.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import com.braderio.m9ikandian.module.tv.R;


public class DialogUpnpConnect extends DialogFragment implements View.OnClickListener {
    private String title, message, leftText, rightText;
    private boolean highlightRight;

    private UpnpConnectListener listener;
    private View rootView;
    private TextView titleView, messageView, leftButton, rightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The window title is removed and the background replaced before the content view is
        // inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.upnpDialog);
        rootView = inflater.inflate(R.layout.fragment_dialog_upnp_connect, container, false);
        titleView = ((TextView)rootView.findViewById(R.id.tv_upnp_dialog_title));
        messageView = (TextView) rootView.findViewById(R.id.tv_upnp_dialog_message);
        leftButton = ((TextView) rootView.findViewById(R.id.tv_upnp_dialog_left));
        rightButton = ((TextView) rootView.findViewById(R.id.tv_upnp_dialog_right));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null argument from setTexts keeps the text defined in the layout for that view.
        if (title != null) titleView.setText(title);
        if (message != null) messageView.setText(message);
        if (leftText != null) leftButton.setText(leftText);
        if (rightText != null) rightButton.setText(rightText);
        // Highlighting only recolors the right button with the main color; false leaves the layout
        // color in place.
        if (highlightRight) rightButton.setTextColor(getActivity().getResources().getColor(R.color.main));
    }

    public void setTexts(String title, String message, String leftText, String rightText) {
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public void setRightHighlight(boolean highlightRight) {
        this.highlightRight = highlightRight;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_upnp_dialog_left) {
            dismiss();
        } else if (id == R.id.tv_upnp_dialog_right) {
            // The clicked View is passed on so the listener can tell which button fired, and the
            // dialog is dismissed even when no listener is set.
            if (listener!=null) listener.onDialogClick(v);
            dismiss();
        }
    }

    public interface UpnpConnectListener {
        void onDialogClick(View v);
    }

    public void setListener(UpnpConnectListener listener) {
        this.listener = listener;
    }
}
