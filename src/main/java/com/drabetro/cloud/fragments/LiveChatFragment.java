/*
 * Shows chat messages in a plain ListView built in code, backed by one message list that the
 * ArrayAdapter reads directly; clearMessages empties that list and redraws.
 */
package com.drabetro.cloud.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The chat of a live broadcast, one message a line; the detail bar's clean button empties it.
 */
public class LiveChatFragment extends Fragment {
    private final ArrayList<String> messages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, messages);
        listView.setAdapter(adapter);
        return listView;
    }

    public void clearMessages() {
        messages.clear();
        // The adapter exists only after onCreateView, so clearing earlier only empties the list,
        // which the adapter shows once it is created.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
