// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves: the
// members this app calls, written from its callers.
package me.yokeyword.indexablerv;

import java.util.List;

/** A group shown above the indexed entries under its own index and title (such as a "hot" list). */
public abstract class IndexableHeaderAdapter<T extends IndexableEntity> {
    final String index;
    final String indexTitle;
    final List<T> datas;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }

    public List<T> getItems() {
        return datas;
    }
}
