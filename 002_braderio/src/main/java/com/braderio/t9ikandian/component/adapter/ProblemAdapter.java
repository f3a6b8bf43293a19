package com.braderio.t9ikandian.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可反馈的问题，选中一个即提交反馈
 */
public class ProblemAdapter extends RecyclerView.Adapter<ProblemAdapter.ProblemHolder> {
    private Context context;
    private List<String> problems = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void submitFeedback(int position);
    }

    public ProblemAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> problems) {
        this.problems = problems;
        notifyDataSetChanged();
    }

    @Override
    public ProblemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProblemHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final ProblemHolder holder, int position) {
        holder.textView.setText(problems.get(position));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.submitFeedback(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return problems.size();
    }

    static class ProblemHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ProblemHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
