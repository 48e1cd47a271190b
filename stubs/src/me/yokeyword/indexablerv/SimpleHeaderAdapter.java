// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves: the
// members this app calls, written from its callers.
package me.yokeyword.indexablerv;

import java.util.List;

/** A header group whose rows look like the adapter's own rows. */
public class SimpleHeaderAdapter<T extends IndexableEntity> extends IndexableHeaderAdapter<T> {
    final IndexableAdapter<T> adapter;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        super(index, indexTitle, datas);
        this.adapter = adapter;
    }
}
