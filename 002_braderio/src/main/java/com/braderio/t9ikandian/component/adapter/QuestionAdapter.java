package com.braderio.t9ikandian.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.entity.FeebBackQuestionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题列表，选中一个问题时显示它的答案
 */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionHolder> {
    private Context context;
    private List<FeebBackQuestionModel.ListBean> questions = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void showAnswer(int position);
    }

    public QuestionAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<FeebBackQuestionModel.ListBean> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuestionHolder holder, int position) {
        holder.textView.setText((position + 1) + ". " + questions.get(position).getQuestion());
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showAnswer(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        TextView textView;

        QuestionHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
