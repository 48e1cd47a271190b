// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which no registry here serves.
package me.yokeyword.indexablerv;

/** An entry of an indexed list: the text it is indexed by, and that text's pinyin. */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
