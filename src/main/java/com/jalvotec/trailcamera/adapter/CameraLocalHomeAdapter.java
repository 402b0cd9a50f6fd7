/*
 * Feeds a list of Camera entries into list rows. getView inflates or reuses a row, fills in the
 * nickname and phone number, and picks a model image from the camera's type code. It also wires
 * the modify icon to post a message to the Handler given by the owner. The constructor keeps the
 * caller's list itself, so getCount and getView read whatever that list holds at call time. The
 * owner learns which row was tapped only through the message it receives.
 */
package com.jalvotec.trailcamera.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvotec.trailcamera.R;
import com.jalvotec.trailcamera.entity.Camera;
import com.jalvotec.trailcamera.entity.CameraType;
import com.jalvotec.trailcamera.fragment.CameraLocalHomeFragment;

import java.util.List;

public class CameraLocalHomeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Handler handler;

    private List<Camera> data;
    private Context mContext;

    /**
     * The handler is used on every modify tap and the list on every count or bind, so neither may
     * be null once the adapter is attached.
     */
    public CameraLocalHomeAdapter(Context context, List<Camera> data, Handler handler) {
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.data = data;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it names a slot in the list rather than a stored camera,
        // and it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        // A non-null convertView was inflated here earlier and carries its ViewHolder as the tag,
        // so the four findViewById lookups happen once per row view, not once per bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // attachToRoot is false because the list view adds the row itself; passing parent
            // still lets the row's layout parameters resolve.
            view = inflater.inflate(R.layout.fragment_camera_local_home_item, parent, false);
            viewHolder.nickName = view.findViewById(R.id.nick_name);
            viewHolder.phoneNumber = view.findViewById(R.id.phone_number);
            viewHolder.modify = view.findViewById(R.id.modify);
            viewHolder.type = view.findViewById(R.id.camera);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Null text becomes an empty string because a reused row would otherwise still show the
        // previous camera's nickname; the phone number below follows the same rule.
        if (data.get(position).getNickName() != null) {
            viewHolder.nickName.setText(data.get(position).getNickName());
        } else {
            viewHolder.nickName.setText("");
        }
        if (data.get(position).getPhoneNumber() != null) {
            viewHolder.phoneNumber.setText(data.get(position).getPhoneNumber());
        } else {
            viewHolder.phoneNumber.setText("");
        }
        // The listener is set again on every bind because it captures this row's position. The
        // message has what = 2 and arg1 = the position, e.g. the third row sends (2, 2).
        viewHolder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.obtainMessage(CameraLocalHomeFragment.MODIFY_NICKNAME, position, 0).sendToTarget();
            }
        });
        // Type 5, for example, matches CAMERA_TYPE_58CG and shows img_58cg. A code with no case
        // leaves the ImageView unchanged, so a reused row keeps the image it had before.
        switch (data.get(position).getType()) {
            case CameraType.CAMERA_TYPE_3CG:
                viewHolder.type.setImageResource(R.drawable.camera_3);
                break;
            case CameraType.CAMERA_TYPE_35CG:
                viewHolder.type.setImageResource(R.drawable.camera_35);
                break;
            case CameraType.CAMERA_TYPE_4CG:
                viewHolder.type.setImageResource(R.drawable.camera_4);
                break;
            case CameraType.CAMERA_TYPE_48CG:
                viewHolder.type.setImageResource(R.drawable.btn_a2_48);
                break;
            case CameraType.CAMERA_TYPE_4PCG:
                viewHolder.type.setImageResource(R.drawable.img_4gpro);
                break;
            case CameraType.CAMERA_TYPE_58CG:
                viewHolder.type.setImageResource(R.drawable.img_58cg);
                break;
            case CameraType.CAMERA_TYPE_40TCG:
                viewHolder.type.setImageResource(R.drawable.img_40tcg);
                break;
            case CameraType.CAMERA_TYPE_58TCG:
                viewHolder.type.setImageResource(R.drawable.img_58tcg);
                break;
        }
        return view;
    }

    private class ViewHolder {
        public TextView nickName;
        public TextView phoneNumber;
        public ImageView modify;
        public ImageView type;
    }
}
