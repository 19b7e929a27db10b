/*
 * Shows five leisure icons that all share one click listener. Tapping an icon maps its id to a
 * type from 1 to 5, tells the optional LeisureCallback through onSelect, and opens SelectLeisure
 * for a result with request code 3. Any activity result that comes back is passed to onResult,
 * whatever its request or result code.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravilio.weather.weathersesang.R;
import com.dravilio.weather.weathersesang.SelectLeisure;

public class LeisureFragment extends Fragment
{
    /**
     * onSelect fires just before SelectLeisure is launched; onResult fires for every activity
     * result this fragment receives.
     */
    public interface LeisureCallback
    {
        void onSelect();
        void onResult();
    }

    View rootView;
    ImageView leisureIcon1;
    ImageView leisureIcon2;
    ImageView leisureIcon3;
    ImageView leisureIcon4;
    ImageView leisureIcon5;
    private LeisureCallback listener;

    public static LeisureFragment newInstance()
    {
        return new LeisureFragment();
    }

    public void setListener(LeisureCallback listener)
    {
        // Optional; with no listener set, both callbacks are skipped.
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // requestCode, resultCode and data are not checked, and the base method is not called.
        if(listener != null)
            listener.onResult();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.viewgroup_leisure, container, false);

        leisureIcon1 = (ImageView) rootView.findViewById(R.id.leisure_imageview1);
        leisureIcon2 = (ImageView) rootView.findViewById(R.id.leisure_imageview2);
        leisureIcon3 = (ImageView) rootView.findViewById(R.id.leisure_imageview3);
        leisureIcon4 = (ImageView) rootView.findViewById(R.id.leisure_imageview4);
        leisureIcon5 = (ImageView) rootView.findViewById(R.id.leisure_imageview5);

        leisureIcon1.setOnClickListener(clickListener);
        leisureIcon2.setOnClickListener(clickListener);
        leisureIcon3.setOnClickListener(clickListener);
        leisureIcon4.setOnClickListener(clickListener);
        leisureIcon5.setOnClickListener(clickListener);

        return rootView;
    }

    /**
     * Assigned in a field initializer, so it already exists when onCreateView attaches it to the
     * five icons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts at 1, so an id outside the switch still sends type 1.
            int leisureType = 1;
            switch (v.getId()) {
                case R.id.leisure_imageview1: leisureType = 1; break;
                case R.id.leisure_imageview2: leisureType = 2; break;
                case R.id.leisure_imageview3: leisureType = 3; break;
                case R.id.leisure_imageview4: leisureType = 4; break;
                case R.id.leisure_imageview5: leisureType = 5; break;
            }

            Intent intent = new Intent(getActivity(), SelectLeisure.class);
            intent.putExtra("LeisureType", leisureType);
            // The "sender" extra is a fixed string, "FragmentLeisure.class", not this class's
            // name.
            intent.putExtra("sender", "FragmentLeisure.class");
            if(LeisureFragment.this.listener != null)
                LeisureFragment.this.listener.onSelect();
            // Request code 3 is sent, but onActivityResult above reacts the same way to any code.
            startActivityForResult(intent, 3);
        }
    };
}
