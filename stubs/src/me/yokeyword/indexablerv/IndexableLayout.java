// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves: the
// members this app calls, written from its callers.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A list of entries grouped under the initial letter of their pinyin (A to Z, then "#"), with the
 * header groups on top. Each entry's pinyin is handed back to it, in lower case, with setFieldPinyinIndexBy.
 */
public class IndexableLayout extends FrameLayout {
    /** Groups by the initial letter; within a group the given order stays. */
    public static final int MODE_FAST = 0;
    /** Sorts by the whole pinyin. */
    public static final int MODE_ALL_LETTERS = 1;

    private final RecyclerView recyclerView;
    private final List<IndexableHeaderAdapter<?>> headerAdapters = new ArrayList<IndexableHeaderAdapter<?>>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private IndexableAdapter<?> adapter;
    private int compareMode = MODE_FAST;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        // Only the list is added: this stub draws no side index bar, unlike IndexableLayout, where
        // touching a letter on the right scrolls to that group.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    /** The index letter shows in the middle of the list (this list draws no overlay of its own). */
    public void setOverlayStyle_Center() {
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        recyclerView.setAdapter(new RowAdapter());
        refresh();
    }

    public <T extends IndexableEntity> void addHeaderAdapter(IndexableHeaderAdapter<T> headerAdapter) {
        headerAdapters.add(headerAdapter);
        refresh();
    }

    private static String initial(String pinyin) {
        char c = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** Rows: {title} or {entity, original position, header group or null}. */
    void refresh() {
        rows.clear();
        for (IndexableHeaderAdapter<?> header : headerAdapters) {
            if (header.datas != null && !header.datas.isEmpty()) {
                rows.add(new Object[]{header.indexTitle});
                for (IndexableEntity entity : header.datas) {
                    rows.add(new Object[]{entity, -1, header});
                }
            }
        }
        if (adapter != null) {
            TreeMap<String, List<Object[]>> groups = new TreeMap<String, List<Object[]>>((a, b) ->
                    a.equals("#") ? (b.equals("#") ? 0 : 1) : b.equals("#") ? -1 : a.compareTo(b));
            Map<Object, String> pinyins = new LinkedHashMap<Object, String>();
            for (int i = 0; i < adapter.datas.size(); i++) {
                IndexableEntity entity = adapter.datas.get(i);
                String text = entity.getFieldIndexBy() == null ? "" : entity.getFieldIndexBy();
                String pinyin = Pinyin.toPinyin(text, "").toLowerCase();
                entity.setFieldPinyinIndexBy(pinyin);
                pinyins.put(entity, pinyin);
                String key = initial(pinyin);
                if (!groups.containsKey(key)) {
                    groups.put(key, new ArrayList<Object[]>());
                }
                groups.get(key).add(new Object[]{entity, i, null});
            }
            for (Map.Entry<String, List<Object[]>> group : groups.entrySet()) {
                if (compareMode == MODE_ALL_LETTERS) {
                    group.getValue().sort((a, b) -> pinyins.get(a[0]).compareTo(pinyins.get(b[0])));
                }
                rows.add(new Object[]{group.getKey()});
                rows.addAll(group.getValue());
            }
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).length == 1 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Object[] row = rows.get(position);
            if (row.length == 1) {
                adapter.onBindTitleViewHolder(holder, (String) row[0]);
                return;
            }
            ((IndexableAdapter) adapter).onBindContentViewHolder(holder, (IndexableEntity) row[0]);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IndexableAdapter.OnItemContentClickListener listener = adapter.onItemContentClickListener;
                    if (listener != null) {
                        listener.onItemClick(v, (Integer) row[1], holder.getAdapterPosition(), row[0]);
                    }
                }
            });
        }
    }
}
