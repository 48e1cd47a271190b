/*
 * Keeps per-category search histories as JSON lists in SharedPreferences; name selects both the
 * preferences file and the key inside it. Entries are stored oldest first. addSearchHistory loads
 * the list, drops an earlier entry with the same name and name2, appends the new one and saves the
 * result. getSearchHistory reverses the loaded list so callers see the newest entry first.
 */
package com.valrivel.minyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrivel.entity.SearchHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询历史记录模块
 */
public class SearchHistoryCache {

    //获取历史记录
    public static List<SearchHistory> getSearchHistory(Context context, String name) {
        List<SearchHistory>  list= loadSearchHistory(context,name);
        //对list进行倒序排列
        Collections.reverse(list);
        return list;
    }

    //添加新的历史记录
    public static void addSearchHistory(Context context, String name, SearchHistory sh) {
        List<SearchHistory> mDatas = loadSearchHistory(context, name);
        for(int i=0;i<mDatas.size();i++){
            // Only the first matching entry is removed. Appending afterwards moves a repeated
            // search to the newest position instead of storing it twice.
            if(mDatas.get(i).getName().equals(sh.getName())&&mDatas.get(i).getName2().equals(sh.getName2())){
                mDatas.remove(i);
                break;
            }
        }

        mDatas.add(sh);
        saveSearchHistory(context, name, mDatas);
    }

    //保存新的搜索记录
    public static void saveSearchHistory(Context context, String name, List<SearchHistory> list) {
        // For these three categories only the last four entries are kept, removed from the front
        // where the oldest sit; other names grow without limit. The caller's list is trimmed in
        // place.
        if (name.equals("SEARCHSCHEDULE")||name.equals("SEARCHCARSPECIAL")||name.equals("SEARCHCUSTOMIZEBUS")) {
            while (list.size() > 4) {
                list.remove(0);
            }
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String strJson = gson.toJson(list);
        editor.putString(name, strJson);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    //清除历史记录
    public static void clearSearchHistory(Context context, String name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(name);
        editor.commit();
    }

    //加载历史记录
    private static List<SearchHistory> loadSearchHistory(Context context, String name) {
        List<SearchHistory> mDatas = new ArrayList<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String history = sharedPreferences.getString(name, null);
        // When nothing is stored yet, the empty ArrayList is returned, so callers can add to it.
        if (history != null) {
            Gson gson = new Gson();
            mDatas = gson.fromJson(history, new TypeToken<List<SearchHistory>>() {}.getType());
        }
        return mDatas;
    }

}
