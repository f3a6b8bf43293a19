/*
 * Lets the user rename the currently selected TV box, held in BoxManager.currentBox. initViews and
 * onResume fill the edit field from that box. On confirm, onClick writes the new name into the
 * same object, persists it through BoxDatabase, posts 1 on EventBus2, shows a toast and then calls
 * the optional RenameListener. Cancel only dismisses, and the clear icon only empties the field.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.view.View;
import android.widget.EditText;

import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.db.BoxDatabase;
import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.base.event.EventBus2;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 重命名,修改电视盒子名称
 */
@SuppressWarnings("all")
public class BoxRenameDialog extends BaseDialog implements View.OnClickListener {

    private EditText editName;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_box_rename;
    }

    @Override
    protected void initViews() {
        editName = (EditText) findView(R.id.ed_box_rename_dialog);
        editName.setText(BoxManager.currentBox.getBoxName());
        findView(R.id.tv_ok_box_rename_dialog).setOnClickListener(this);
        findView(R.id.tv_cancel_box_rename_dialog).setOnClickListener(this);
        findView(R.id.iv_clean_box_rename_dialog).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok_box_rename_dialog) {
            final String boxName = editName.getText().toString();
            // Only plain spaces are stripped, so "  " is rejected with a toast and the dialog
            // stays open, while a name with leading spaces passes and is stored as typed.
            if (boxName.replace(" ", "").equals("")) {
                ToastUtil.show(getActivity(), activity.getString(R.string.device_name_can_not_null));
                return;
            }

            // The in-memory box is updated before updateBox, so the database row is written from
            // the new values.
            BoxManager.currentBox.setBoxName(editName.getText().toString());
            BoxManager.currentBox.setChangeName(editName.getText().toString());
            BoxDatabase.getInstance(getContext()).updateBox(BoxManager.currentBox);
            EventBus2.getInstance().post(1);
            ToastUtil.show(getActivity(), activity.getString(R.string.tv_name_had_change));
            if (listener != null) {
                // The listener receives the text read before validation, which is the same string
                // just stored.
                listener.onRenamed(boxName);
            }
            dismiss();

        } else if (id == R.id.tv_cancel_box_rename_dialog) {
            dismiss();

        } else if (id == R.id.iv_clean_box_rename_dialog) {
            editName.setText("");

        }
    }

    @Override
    public void onResume() {
        editName.setText(BoxManager.currentBox.getBoxName());
        // The cursor lands at the end of the name but no further than index 8: a 12-character name
        // puts it at 8, a 5-character name at 5.
        int length = BoxManager.currentBox.getBoxName().length() > 8 ? 8 : BoxManager.currentBox.getBoxName().length();
        editName.setSelection(length);
        super.onResume();
    }

    private RenameListener listener;

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    public interface RenameListener {
        void onRenamed(String boxName);
    }
}
