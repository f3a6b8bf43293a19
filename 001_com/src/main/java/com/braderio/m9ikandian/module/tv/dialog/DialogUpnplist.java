/*
 * A bottom sheet listing queued music or video items, with a count and a close button. The caller
 * fills it through loadItems, which also supplies the context used for the list's layout manager
 * and adapter, and then shows it. onStart builds the adapter, and the adapter reports removals and
 * selections back through ActionListener. Back presses and outside taps do not dismiss it, so the
 * close button is the exit here; on close, the edited list and current position go to
 * UpnplistListener.onItemsSaved.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.module.tv.adapter.UpnpMusicVideoAdapter;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

public class DialogUpnplist extends DialogFragment implements View.OnClickListener, UpnpMusicVideoAdapter.ActionListener {
    /**
     * The dialog's own list: loadItems appends into it, and removals reported by the adapter edit
     * it.
     */
    private ArrayList<IconifiedText> items = new ArrayList<>();
    private RecyclerView recyclerView;

    private View rootView;
    private TextView countView, closeView;
    private UpnpMusicVideoAdapter adapter;
    private UpnplistListener listener;
    private Context mContext;
    /**
     * Index of the current item, updated by loadItems, removals and selections, and returned on
     * close.
     */
    private int position;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomFragmentDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawableResource(R.color.upnpDialog);

        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_upnp_list, null);

        countView = (TextView) rootView.findViewById(R.id.tv_upnp_dialog_count);
        closeView = ((TextView) rootView.findViewById(R.id.tv_upnp_dialog_close));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.upnp_music_video_list);
        // mContext is null unless loadItems ran before the dialog was created.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        dialog.setContentView(rootView);
        closeView.setOnClickListener(this);

        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width plus bottom gravity make the dialog sit along the bottom edge of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);


        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }


    @Override
    public void onStart() {
        super.onStart();

        if (items != null) {
            // Shows the size in parentheses, for example "(3)".
            countView.setText("(" + items.size() + ")");
        }
        if (items.size() != 0 && items != null) {
            // A new adapter is created on every onStart from the current items and position; an
            // empty list leaves the recycler without an adapter.
            adapter = new UpnpMusicVideoAdapter(mContext, items, position);
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            adapter.setListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_upnp_dialog_close) {
            // Results are handed to the listener before dismiss.
            goBack();
            dismiss();
        }
    }

    private void goBack() {
        if (listener != null) listener.onItemsSaved(items, position);
    }

    /**
     * 加载项目
     *
     * @param it
     * @param postion
     * @param context
     */
    public void loadItems(ArrayList<IconifiedText> it, int postion, Context context) {
        this.mContext = context;
        // Items are appended, so loading twice on the same instance duplicates them.
        items.addAll(it);
        this.position = postion;
    }

    /**
     * 移除项目
     */
    @Override
    public void onItemRemoved(int position, int ppostion) {
        // Removes by the adapter's index and refreshes the count; the second argument becomes the
        // new current position.
        if (items.get(position) != null) {
            items.remove(position);
            countView.setText("(" + items.size() + ")");
        }
        this.position = ppostion;
    }

    /**
     * 项目被选中
     *
     * @param position
     */
    @Override
    public void onItemSelected(int position) {
        // The selection is recorded locally before being forwarded, so a later close reports it.
        this.position = position;
        if (listener != null) listener.onItemClicked(position);
    }

    public interface UpnplistListener {
        void onItemsSaved(ArrayList<IconifiedText> items, int position);

        void onItemClicked(int position);
    }

    public void setListener(UpnplistListener listener) {
        this.listener = listener;
    }
}
