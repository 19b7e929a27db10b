/*
 * Shows two weather warning maps and their notice texts, scraped from a web page. onCreateView
 * inflates the layout, binds the four views, then starts a background task. That task fetches and
 * parses the page off the main thread into two lists. Its onPostExecute, back on the main thread,
 * fills the views from the first two entries of each list. Each loadNotices call builds a new
 * task, so both lists start empty every time.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dravilio.weather.weathersesang.R;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class NoticeFragment extends Fragment {
  private View rootView;
  private ImageView noticeMap;
  private ImageView noticeMapSpare;
  private TextView noticeText;
  private TextView noticeTextSpare;
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
     rootView = inflater.inflate(R.layout.viewgroup_f3_notice, container, false);
     // bindViews reads rootView, so it must run after the inflate.
     bindViews();
     loadNotices();
    return rootView;
  }
  public static NoticeFragment newInstance(){
    return new NoticeFragment();
  }
  private void bindViews(){
     noticeMap=(ImageView)rootView.findViewById(R.id.notice_map);
     noticeMapSpare=(ImageView)rootView.findViewById(R.id.notice_map_spare);
     noticeText=(TextView)rootView.findViewById(R.id.notice_text);
     noticeTextSpare=(TextView)rootView.findViewById(R.id.notice_text_spare);
  }
  public void loadNotices(){
    new NoticeLoader().execute();
  }
  // Scrapes the weather warning page for map images and notice texts
  class NoticeLoader extends AsyncTask {
    /**
     * Filled in doInBackground and read only in onPostExecute; the src values are later prefixed
     * with the host, so they are treated as site-relative paths.
     */
    ArrayList<String> mapUrls=new ArrayList<String>();
    ArrayList<String> noticeTexts =new ArrayList<String>();
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }
    @Override
    protected Object doInBackground(Object[] params) {
      try {
        Document doc = Jsoup.connect("http://www.kma.go.kr/weather/warning/status.jsp").get();
        for (Element element : doc.select("dl.special_report_list2 dd img")) {
          String mapUrl = element.attr("src");
          Log.d("NoticeFragment","mapweather >> " + mapUrl);
          mapUrls.add(mapUrl);
        }

        // Texts come from every matching dd, while maps come only from images inside them, so
        // index 0 of each list pairs up only when each dd holds exactly one image.
        for (Element element : doc.select("dl.special_report_list2 dd")) {
          noticeTexts.add(element.text());
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return null;

    }

    @Override
    protected void onPostExecute(Object o) {
      // Both lists must hold at least two entries, or no view is touched. If the fetch failed,
      // the page has fewer than two entries or the fragment is detached, the layout's defaults stay.
      if (getActivity() != null && mapUrls.size() >= 2&&noticeTexts.size()>=2) {


       // resize to 400 by 400 with centerCrop fills the square and trims the longer side.
       Picasso.with(getActivity())
                .load("http://www.kma.go.kr"+ mapUrls.get(0))
                .resize(400, 400).centerCrop()
                .into(noticeMap);
       noticeText.setText(noticeTexts.get(0));

        Picasso.with(getActivity())
                .load("http://www.kma.go.kr"+ mapUrls.get(1))
                .resize(400, 400).centerCrop()
                .into(noticeMapSpare);
     noticeTextSpare.setText(noticeTexts.get(1));

      }
    }
  }

}
