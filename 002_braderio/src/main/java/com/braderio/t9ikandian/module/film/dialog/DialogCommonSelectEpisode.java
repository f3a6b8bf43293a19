package com.braderio.t9ikandian.module.film.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.base.BaseRecyclerAdapter;
import com.braderio.t9ikandian.module.film.R;
import com.braderio.t9ikandian.module.film.entity.FilmEpisodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集: a film's episodes as numbered keys, ten to a row. The chosen episode goes to the listener
 * with the app id of the source it plays in, and the dialog closes.
 */
public class DialogCommonSelectEpisode extends DialogFragment {
    private String appId;
    private OnEpisodeSelectListener listener;

    public static DialogCommonSelectEpisode newInstance(String name, List<FilmEpisodeData> episodes) {
        return (DialogCommonSelectEpisode) withArguments(new DialogCommonSelectEpisode(), name, episodes);
    }

    static DialogFragment withArguments(DialogFragment dialog, String name, List<FilmEpisodeData> episodes) {
        Bundle args = new Bundle();
        args.putString("extra_film_name", name);
        args.putSerializable("extra_episodes", new ArrayList<>(episodes));
        dialog.setArguments(args);
        return dialog;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOnEpisodeSelectListener(OnEpisodeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_select_episode, container, false);
        ((TextView) root.findViewById(R.id.tv_name_select_episode)).setText(getArguments().getString("extra_film_name"));
        final List<FilmEpisodeData> episodes = (List<FilmEpisodeData>) getArguments().getSerializable("extra_episodes");
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_select_episode);
        recyclerView.setLayoutManager(createLayoutManager());
        EpisodeAdapter adapter = new EpisodeAdapter(episodes);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                if (listener != null) {
                    listener.onEpisodeSelected(episodes.get(position), appId);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        return root;
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 10);
    }

    /**
     * 第几集, counted from 1
     */
    protected String getEpisodeText(int position, FilmEpisodeData data) {
        return String.valueOf(position + 1);
    }

    private class EpisodeAdapter extends BaseRecyclerAdapter<RecyclerView.ViewHolder> {
        private List<FilmEpisodeData> episodes;
        private boolean firstFocused;

        EpisodeAdapter(List<FilmEpisodeData> episodes) {
            this.episodes = episodes;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_episode, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getEpisodeText(position, episodes.get(position)));
            // 第一集先获得焦点
            if (position == 0 && !firstFocused) {
                firstFocused = true;
                holder.itemView.requestFocus();
            }
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
    }
}
