/*
 * Fills a list view with the found devices, one row per device, showing each device's name. The
 * list is stored by reference and not copied, so the count and rows follow whatever the search
 * screen adds to it.
 */
package com.fenmemex.smartcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class DeviceListAdapter extends BaseAdapter {
    final SearchActivity activity;
    Context context;
    LayoutInflater inflater;
    List<BleDevice> devices;

    public DeviceListAdapter(SearchActivity activity, Context context,
                             List<BleDevice> devices) {
        this.activity = activity;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return this.devices.size();
    }

    @Override
    public Object getItem(int position) {
        return this.devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only names the same device while the list order
        // holds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled convertView passed in is replaced, so every call inflates a fresh row from
        // the item layout.
        convertView = this.inflater.inflate(
                R.layout.equipment_item, null);
        BleDevice device = this.devices.get(position);
        ((TextView) convertView.findViewById(R.id.device_name))
                .setText(device.getBleName());
        return convertView;
    }
}
