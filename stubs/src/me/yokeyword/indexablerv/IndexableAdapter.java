// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves: the
// members this app calls, written from its callers.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The entries of an {@link IndexableLayout} and how their index titles and rows look. */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemContentClickListener<T> {
        /** originalPosition is the entry's place in the list given to setDatas (-1 for a header entry). */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    List<T> datas = new ArrayList<T>();
    OnItemContentClickListener<T> onItemContentClickListener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        if (layout != null) {
            layout.refresh();
        }
    }

    public List<T> getItems() {
        return datas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.onItemContentClickListener = listener;
    }
}
