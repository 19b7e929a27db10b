/*
 * Shows one of seven weather image loops scraped from web pages, with a sub-menu to choose the
 * loop, a refresh button, and a play control that animates its frames. Choosing an entry or
 * refreshing starts a SatelliteImageLoader, which clears the shared imageUrls and imageTimes
 * lists, scrapes image sources and time labels with Jsoup off the main thread, and accepts the set
 * only when exactly eight frames were found. On success the last frame is shown with Picasso, the
 * time labels are filled, and play and title listeners are installed. Pressing either one
 * prefetches the frames, and startSlideshow then steps through them every 700 ms. Controls stay
 * disabled while a load or a playback runs.
 */
package com.dravilio.weather.weathersesang.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dravilio.weather.weathersesang.MainActivity;
import com.dravilio.weather.weathersesang.R;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Also serves as the click listener for the seven sub-menu buttons and the refresh icon; play and
 * title taps go to the loader's own clickListener instead.
 */
public class SatelliteFragment extends Fragment implements View.OnClickListener {

    /**
     * The inflated layout; every other view field is looked up from it in onCreateView, so those
     * fields are null until the view exists.
     */
    View rootView = null;

    ImageView satelliteImage = null;
    /**
     * Image src values from the latest scrape, in page order. The loader's background thread
     * appends to it, and showResult, the prefetch task and startSlideshow read it. A set is used
     * only when it holds exactly eight entries.
     */
    ArrayList<String> imageUrls = null;
    /**
     * Time labels parallel to imageUrls: entry i labels frame i and is written into progressLabels
     * entry i.
     */
    ArrayList<String> imageTimes = null;
    /**
     * Adds pinch zoom to satelliteImage; showResult calls update() on it after each newly loaded
     * image.
     */
    PhotoViewAttacher imageZoomer = null;

    /**
     * The TextView children of the progress strip, in layout order. The slideshow and showResult
     * index it by frame number, so the strip needs at least eight children.
     */
    ArrayList<TextView> progressLabels = null;

    /**
     * Tapping this icon or titleView starts playback; both turn orange while a slideshow runs and
     * white again at its last frame.
     */
    MaterialIconView playIcon = null;
    TextView titleView = null;

    /**
     * Hidden when a load fails and shown again on success.
     */
    LinearLayout playContainer = null;
    LinearLayout progressContainer = null;

    /**
     * Sub-menu buttons 1 to 7; onClick maps each one to the loader case of the same number.
     */
    FrameLayout subMenuButton1 = null;
    FrameLayout subMenuButton2 = null;
    FrameLayout subMenuButton3 = null;
    FrameLayout subMenuButton4 = null;
    FrameLayout subMenuButton5 = null;
    FrameLayout subMenuButton6 = null;
    FrameLayout subMenuButton7 = null;

    /**
     * The second child of the matching sub-menu button; its style marks which entry is active.
     */
    TextView subMenuLabel1;
    TextView subMenuLabel2;
    TextView subMenuLabel3;
    TextView subMenuLabel4;
    TextView subMenuLabel5;
    TextView subMenuLabel6;
    TextView subMenuLabel7;

    MaterialIconView refreshIcon;

    /**
     * Number of the chosen image set, 1 to 7. onClick skips a reload when the tapped entry already
     * matches, and refresh reloads this number.
     */
    int selectedMenu = 1;

    /**
     * Takes no arguments; all state is built in onCreateView.
     */
    public static SatelliteFragment newInstance() {
        return new SatelliteFragment();
    }


    /**
     * Schedules one runnable per frame, frame i at (i + 1) × 700 ms, so eight frames land at 700,
     * 1400, … 5600 ms. Each runnable loads its frame with the same 400×400 centre crop used by
     * showResult and the prefetch, then moves the label highlight from the previous frame to its
     * own.
     */
    private void startSlideshow(final String baseUrl) {
        titleView.setTextColor(Color.parseColor("#f39c12"));
        playIcon.setColorResource(R.color.fbutton_color_orange);
        for (int i = 0; i < imageUrls.size(); i++) {

            final int index = i;

            // new Handler() binds to the calling thread's looper; startSlideshow is called from
            // onPostExecute, so the frames run on the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // A frame that fires after the fragment has left its activity does nothing,
                    // since Picasso.with and the style calls need the activity.
                    if (getActivity() == null) return;

                    Picasso.with(getActivity())
                            .load(baseUrl + imageUrls.get(index))
                            .resize(400, 400)
                            .centerCrop()
                            .into(satelliteImage);

                    // Frame 0 clears the label of the last frame, which showResult left
                    // highlighted; in an eight-frame set that is label 7.
                    if (index == 0) {
                        progressLabels.get(imageUrls.size() - 1).setTextAppearance(getActivity(), R.style.view_f4_weatherimage_progress_off);
                        progressLabels.get(index).setTextAppearance(getActivity(), R.style.view_f4_weatherimage_progress_on);
                    } else if (index > 0 && index <= 7) {
                        // Frames 1 to 7 take the highlight over from the label before them; a
                        // frame past index 7 would load but change no label.
                        progressLabels.get(index - 1).setTextAppearance(getActivity(), R.style.view_f4_weatherimage_progress_off);
                        progressLabels.get(index).setTextAppearance(getActivity(), R.style.view_f4_weatherimage_progress_on);
                    }

                    // The eighth frame ends playback, so the orange colours set at the start
                    // revert here.
                    if (index == 7) {
                        titleView.setTextColor(Color.parseColor("#ffffff"));
                        playIcon.setColorResource(R.color.white);
                    }

                }
            }, (i + 1) * 700);
        }


    }


    /**
     * Blocks taps on every control that can start a load or a playback, since clicks on disabled
     * views do not reach their listeners. enableControls undoes it at the end of each load and
     * slideshow.
     */
    private void disableControls() {
        titleView.setEnabled(false);
        playIcon.setEnabled(false);
        refreshIcon.setEnabled(false);
        subMenuButton1.setEnabled(false);
        subMenuButton2.setEnabled(false);
        subMenuButton3.setEnabled(false);
        subMenuButton4.setEnabled(false);
        subMenuButton5.setEnabled(false);
        subMenuButton6.setEnabled(false);
        subMenuButton7.setEnabled(false);
    }


    /**
     * Called when the first image loads or fails, when the scrape fails, and 5600 ms after a
     * slideshow starts.
     */
    private void enableControls() {
        titleView.setEnabled(true);
        playIcon.setEnabled(true);
        refreshIcon.setEnabled(true);
        subMenuButton1.setEnabled(true);
        subMenuButton2.setEnabled(true);
        subMenuButton3.setEnabled(true);
        subMenuButton4.setEnabled(true);
        subMenuButton5.setEnabled(true);
        subMenuButton6.setEnabled(true);
        subMenuButton7.setEnabled(true);
    }

    /**
     * Takes the text before the first "KST" and returns the five characters that end two
     * characters before it. For example, a prefix "abcdefghij" (length 10) gives substring(3, 8) =
     * "defgh". A prefix shorter than seven characters throws StringIndexOutOfBoundsException,
     * which loadImages catches as a failed load. An alt without "KST" is used whole.
     */
    public String parseDate(String alt) {

        String[] split = alt.split("KST");
        String dateStr = split[0];
        return dateStr.substring(dateStr.length() - 7, dateStr.length() - 2);
    }


    /**
     * One scrape of one image set, where the integer argument picks the page, the CSS selector,
     * the URL prefix and the title. onPreExecute resets the shared lists, doInBackground fills
     * them, and showResult publishes them and installs clickListener.
     */
    class SatelliteImageLoader extends AsyncTask<Integer, String, Boolean> {

        Context context = null;
        /**
         * Set by loadImages on the background thread and shown in titleView after the first image
         * loads.
         */
        String title = "";
        /**
         * Prefix joined to each scraped src to form the load URL. loadImages overwrites it per
         * case, and cases 3 and 5 set it empty so the src is loaded as scraped.
         */
        String baseUrl = "http://www.kma.go.kr";

        /**
         * Installed only after a successful first image. It prefetches the frames, plays them, and
         * keeps the controls disabled for the whole run.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {

                    // The play icon and the title share one handler; any other view id is ignored.
                    case R.id.btn_f4_play:
                    case R.id.view_f4_weatherimage_title:

                        AsyncTask<String, String, String> prefetchTask = new AsyncTask<String, String, String>() {
                            // Captured when the task is built, so both callbacks act on the same
                            // bar; both null-check it.
                            final ProgressBar progressBar = ((MainActivity) getActivity()).getProgressBar();

                            @Override
                            protected String doInBackground(String... params) {

                                // Fetches frames 0 to size − 2 only, since the last frame is the
                                // one showResult already loaded. It requests the same resize and
                                // crop as startSlideshow.
                                for (int i = 0; i < imageUrls.size() - 1; i++) {
                                    Picasso.with(context)
                                            .load(baseUrl + imageUrls.get(i))
                                            .resize(400, 400)
                                            .centerCrop()
                                            .fetch();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // Frame timings count from here, after the prefetch requests have
                                // been issued.
                                startSlideshow(baseUrl);

                                // 5600 ms equals the delay of the eighth frame (8 × 700), so
                                // controls come back when the last frame is posted.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        enableControls();
                                    }
                                }, 5600);
                            }

                            @Override
                            protected void onPreExecute() {
                                // Disabling before the first frame keeps a sub-menu or refresh tap
                                // from starting a loader that would clear imageUrls during
                                // playback.
                                disableControls();
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        // Runs with no parameters; doInBackground ignores them.
                        prefetchTask.execute();
                        break;
                }
            }
        };

        /**
         * The context is used only by the prefetch task's Picasso calls; showResult uses
         * getActivity() instead.
         */
        public SatelliteImageLoader(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // The scrape's network reads block here, on the background thread.
            return loadImages(params);
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, where views can be touched.
            showResult(result);
        }

        /**
         * Each case sets baseUrl and title, downloads one page with Jsoup, and walks its matching
         * img elements in document order. It appends each src to imageUrls and a time label taken
         * from the alt to imageTimes. Any exception, from the network or from parsing an alt, is
         * printed and leaves result false, while entries added before it stay in the lists.
         */
        protected Boolean loadImages(Integer[] params) {
            Boolean result = false;

            // params[0] is the menu number; a value that matches no case returns false with the
            // lists left empty.
            int whichImage = params[0];
            switch (whichImage) {

                case 1:

                    baseUrl = "http://www.kma.go.kr";
                    title ="위성 영상";
                    try {
                        // Blocks until the page is fetched and parsed.
                        Document doc = Jsoup.connect("http://www.kma.go.kr/weather/images/satellite_basic03.jsp").get();
                        Elements imageElements = doc.select("div.ML20 li img");

                        for (Element imageElement : imageElements) {
                            String attr = imageElement.attr("src");
                            imageUrls.add(attr);

                            String alt = imageElement.attr("alt");
                            // An alt that parseDate cannot cut throws here, which ends the loop
                            // and fails the case.
                            imageTimes.add(parseDate(alt));

                        }

                        // Success needs exactly eight frames and eight labels, because the
                        // slideshow and highlighting address indices 0 to 7. Any other count, such
                        // as seven images, fails the load.
                        if (imageUrls != null && imageTimes != null && imageUrls.size() == 8 && imageTimes.size() == 8) {
                            result = true;
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 2:
                    baseUrl = "http://www.kma.go.kr";
                    title ="황사 영상";
                    try {
                        Document doc = Jsoup.connect("http://www.kma.go.kr/weather/asiandust/image01.jsp").get();
                        Elements imageElements = doc.select("img.imghdefault");
                        for (Element imageElement : imageElements) {
                            String attr = imageElement.attr("src");
                            imageUrls.add(attr);

                            String alt = imageElement.attr("alt");
                            imageTimes.add(parseDate(alt));
                        }

                        if (imageUrls != null && imageTimes != null && imageUrls.size() == 8 && imageTimes.size() == 8) {
                            result = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;

                case 3:
                    // An empty prefix means the scraped src is loaded without a host in front of
                    // it.
                    baseUrl = "";
                    title ="낙뢰 영상";
                    try {
                        Document doc = Jsoup.connect("http://www.kma.go.kr/weather/images/lightning.jsp").get();
                        Elements imageElements = doc.select("div.ML10 li img");

                        for (Element imageElement : imageElements) {
                            String attr = imageElement.attr("src");
                            imageUrls.add(attr);

                            String alt = imageElement.attr("alt");
                            imageTimes.add(parseDate(alt));
                        }

                        if (imageUrls != null && imageTimes != null && imageUrls.size() == 8 && imageTimes.size() == 8) {
                            result = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    baseUrl = "http://www.kma.go.kr";
                    title ="안개 영상";
                    try {
                        Document doc = Jsoup.connect("http://www.kma.go.kr/mini/marine/marine_foq.jsp").get();
                        Elements imageElements = doc.select("div.ML20 li img");

                        for (Element imageElement : imageElements) {
                            String attr = imageElement.attr("src");
                            imageUrls.add(attr);

                            String alt = imageElement.attr("alt");
                            imageTimes.add(parseDate(alt));
                        }

                        if (imageUrls != null && imageTimes != null && imageUrls.size() == 8 && imageTimes.size() == 8) {
                            result = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 5:
                    baseUrl = "";
                    title ="레이더 영상";
                    try {
                        Document doc = Jsoup.connect("http://www.kma.go.kr/weather/images/rader_integrate.jsp").get();
                        Elements imageElements = doc.select("div.ML10 li img");

                        for (Element imageElement : imageElements) {
                            String attr = imageElement.attr("src");
                            imageUrls.add(attr);

                            String alt = imageElement.attr("alt");
                            imageTimes.add(parseDate(alt));
                        }

                        if (imageUrls != null && imageTimes != null && imageUrls.size() == 8 && imageTimes.size() == 8) {
                            result = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 6:
                    baseUrl = "http://www.kma.go.kr";
                    title ="태풍 영상";
                    try {
                        Document doc = Jsoup.connect("http://www.kma.go.kr/weather/typoon/image01.jsp").get();
                        Elements imageElements = doc.select("div.ML0 li img");

                        for (Element imageElement : imageElements) {
                            String attr = imageElement.attr("src");
                            imageUrls.add(attr);

                            String alt = imageElement.attr("alt");
                            // Unlike the other cases, the label is the seventh space-separated
                            // word of the alt with "시" (hour) appended. An alt with fewer than
                            // seven words throws ArrayIndexOutOfBoundsException and fails the
                            // load.
                            String[] split = alt.split(" ");
                            imageTimes.add(split[6] + "시");
                        }

                        if (imageUrls != null && imageTimes != null && imageUrls.size() == 8 && imageTimes.size() == 8) {
                            result = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 7:
                    baseUrl = "http://www.kma.go.kr";
                    title ="수온 영상";
                    try {
                        Document doc = Jsoup.connect("http://www.kma.go.kr/mini/marine/marine_watertemperature.jsp").get();
                        Elements imageElements = doc.select("div.ML20 li img");

                        for (Element imageElement : imageElements) {
                            String attr = imageElement.attr("src");
                            imageUrls.add(attr);

                            String alt = imageElement.attr("alt");
                            imageTimes.add(parseDate(alt));
                        }

                        if (imageUrls != null && imageTimes != null && imageUrls.size() == 8 && imageTimes.size() == 8) {
                            result = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 8:
                    // Same page and selector as case 4, but with a prefix that lacks the www host.
                    baseUrl = "http://kma.go.kr";
                    title ="안개 영상";
                    try {
                        Document doc = Jsoup.connect("http://www.kma.go.kr/mini/marine/marine_foq.jsp").get();
                        Elements imageElements = doc.select("div.ML20 li img");

                        for (Element imageElement : imageElements) {
                            String attr = imageElement.attr("src");
                            imageUrls.add(attr);

                            String alt = imageElement.attr("alt");
                            imageTimes.add(parseDate(alt));
                        }

                        if (imageUrls != null && imageTimes != null && imageUrls.size() == 8 && imageTimes.size() == 8) {
                            result = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

            return result;
        }

        /**
         * Runs on the main thread before doInBackground. Clearing the shared lists here stops the
         * new scrape from adding onto the previous set, which would break the size-8 check. The
         * play listeners of the previous set are removed with it. The progress bar is only shown
         * while the fragment is visible.
         */
        protected void onPreExecute() {

            if (isVisible()) {
                ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
            }
            // Keeps sub-menu and refresh taps from starting a second loader, which would clear
            // imageUrls while this one fills it.
            disableControls();
            playIcon.setOnClickListener(null);
            titleView.setOnClickListener(null);
            imageUrls.clear();
            imageTimes.clear();
        }

        /**
         * On success, the newest frame is shown first and only its label is highlighted. This is
         * the state the slideshow's first frame expects. On error, the controls are re-enabled
         * and the progress bar is hidden.
         */
        protected void showResult(Boolean result) {
            // The task can finish after the fragment is detached, and every branch below needs the
            // activity.
            if (getActivity() == null) return;

            if (result) {
                playContainer.setVisibility(View.VISIBLE);
                progressContainer.setVisibility(View.VISIBLE);

                // Loads the last scraped entry, index 7 of a successful set; the slideshow later
                // starts from index 0.
                Picasso.with(getActivity())
                        .load(baseUrl + imageUrls.get(imageUrls.size() - 1))
                        .resize(400, 400)
                        .centerCrop()
                        .into(satelliteImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                if (getActivity() == null) return;

                                // PhotoViewAttacher recomputes its zoom state for the new
                                // drawable.
                                imageZoomer.update();
                                enableControls();
                                ((MainActivity) getActivity()).getProgressBar().setVisibility(View.GONE);

                                titleView.setText(title);
                                // The listeners are only installed after a successful first image.
                                // Each load removes them in onPreExecute, so playback always
                                // follows the most recent loader's baseUrl.
                                playIcon.setOnClickListener(clickListener);
                                titleView.setOnClickListener(clickListener);

                                // Every label is restyled, so a highlight left by an earlier
                                // slideshow does not persist next to the label of the frame now on
                                // screen.
                                for (int i = 0; i < imageTimes.size(); i++) {
                                    progressLabels.get(i).setText(imageTimes.get(i));
                                    if (i == imageTimes.size() - 1) {
                                        progressLabels.get(i).setTextAppearance(getActivity(), R.style.view_f4_weatherimage_progress_on);
                                    } else {
                                        progressLabels.get(i).setTextAppearance(getActivity(), R.style.view_f4_weatherimage_progress_off);
                                    }
                                }

                            }

                            @Override
                            public void onError() {
                                if (getActivity() == null) return;
                                enableControls();
                                ((MainActivity) getActivity()).getProgressBar().setVisibility(View.GONE);
                            }
                        });
            } else {
                // onPreExecute removed the play listeners and none are installed on this path, so
                // the partial lists cannot be played.
                playContainer.setVisibility(View.GONE);
                progressContainer.setVisibility(View.GONE);

                satelliteImage.setBackgroundResource(R.drawable.default_satellite);
                enableControls();
                ((MainActivity) getActivity()).getProgressBar().setVisibility(View.GONE);
                // The message reports a network connection failure and asks the user to enable the
                // network; it is shown only while the fragment is on screen.
                if (isVisible()) {
                    Toast.makeText(getActivity(), "네트워크 접속 실패. 네트워크를 활성화해주세요!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Styles label 1 active and the other six inactive; selectMenu2 to selectMenu7 do the same for
     * their own number. They change only appearance, and onClick starts the load.
     */
    void selectMenu1() {
        subMenuLabel1.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_active);
        subMenuLabel2.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel3.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel4.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel5.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel6.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel7.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
    }


    void selectMenu2() {
        subMenuLabel1.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel2.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_active);
        subMenuLabel3.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel4.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel5.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel6.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel7.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
    }

    void selectMenu3() {
        subMenuLabel1.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel2.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel3.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_active);
        subMenuLabel4.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel5.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel6.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel7.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
    }

    void selectMenu4() {
        subMenuLabel1.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel2.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel3.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel4.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_active);
        subMenuLabel5.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel6.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel7.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
    }

    void selectMenu5() {
        subMenuLabel1.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel2.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel3.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel4.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel5.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_active);
        subMenuLabel6.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel7.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
    }

    void selectMenu6() {
        subMenuLabel1.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel2.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel3.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel4.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel5.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel6.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_active);
        subMenuLabel7.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
    }

    void selectMenu7() {
        subMenuLabel1.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel2.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel3.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel4.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel5.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel6.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_deactive);
        subMenuLabel7.setTextAppearance(getActivity(),R.style.btn_f4_sub_menu_active);
    }

    public SatelliteFragment() {
        // Required empty public constructor
    }


    /**
     * A sub-menu tap starts a loader only when its number differs from selectedMenu. For example,
     * with set 3 shown, tapping button 5 loads case 5 and sets selectedMenu to 5, and a second tap
     * on button 5 is ignored. selectedMenu changes before the load finishes and keeps its value if
     * the load fails, so refresh then retries that set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_f4_sub_menu_1:
                if (selectedMenu != 1) {
                    new SatelliteImageLoader(getActivity()).execute(1);
                    selectedMenu = 1;
                    selectMenu1();
                }
                break;

            case R.id.btn_f4_sub_menu_2:
                if (selectedMenu != 2) {
                    new SatelliteImageLoader(getActivity()).execute(2);
                    selectedMenu = 2;
                    selectMenu2();
                }
                break;

            case R.id.btn_f4_sub_menu_3:
                if (selectedMenu != 3) {
                    new SatelliteImageLoader(getActivity()).execute(3);
                    selectedMenu = 3;
                    selectMenu3();
                }
                break;

            case R.id.btn_f4_sub_menu_4:
                if (selectedMenu != 4) {
                    new SatelliteImageLoader(getActivity()).execute(4);
                    selectedMenu = 4;
                    selectMenu4();
                }
                break;

            case R.id.btn_f4_sub_menu_5:
                if (selectedMenu != 5) {
                    new SatelliteImageLoader(getActivity()).execute(5);
                    selectedMenu = 5;
                    selectMenu5();
                }
                break;

            case R.id.btn_f4_sub_menu_6:
                if (selectedMenu != 6) {
                    new SatelliteImageLoader(getActivity()).execute(6);
                    selectedMenu = 6;
                    selectMenu6();
                }
                break;

            case R.id.btn_f4_sub_menu_7:
                if (selectedMenu != 7) {
                    new SatelliteImageLoader(getActivity()).execute(7);
                    selectedMenu = 7;
                    selectMenu7();
                }
                break;


            case R.id.btn_f4_refresh:
                // Refresh skips the same-entry guard and reloads the current set; the range check
                // limits it to cases 1 to 7.
                if (1<=selectedMenu && selectedMenu<=7) {
                    new SatelliteImageLoader(getActivity()).execute(selectedMenu);
                }
                // Re-applies the active style to the current entry.
                if (selectedMenu == 1) {
                    selectMenu1();
                }
                if (selectedMenu == 2) {
                    selectMenu2();
                }
                if (selectedMenu == 3) {
                    selectMenu3();
                }
                if (selectedMenu == 4) {
                    selectMenu4();
                }
                if (selectedMenu == 5) {
                    selectMenu5();
                }
                if (selectedMenu == 6) {
                    selectMenu6();
                }
                if (selectedMenu == 7) {
                    selectMenu7();
                }
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field, builds the progress label list, wires the listeners and starts
        // the first load.
        rootView = inflater.inflate(R.layout.viewgroup_f4_weatherimage, container, false);

        playIcon = (MaterialIconView) rootView.findViewById(R.id.btn_f4_play);
        titleView = (TextView) rootView.findViewById(R.id.view_f4_weatherimage_title);

        playContainer = (LinearLayout) rootView.findViewById(R.id.btn_f4_play_parent);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.viewgroup_f4_weatherimage_progress);

        satelliteImage = (ImageView) rootView.findViewById(R.id.imageview_f4_weatherimage);
        // Attached once per view; showResult calls update() on it after each new image.
        imageZoomer = new PhotoViewAttacher(satelliteImage);
        imageZoomer.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Created once per view; each loader clears and refills these same instances.
        imageUrls = new ArrayList<String>();
        imageTimes = new ArrayList<String>();

        LinearLayout progressViewRoot = (LinearLayout) rootView.findViewById(R.id.viewgroup_f4_weatherimage_progress);
        progressLabels = new ArrayList<>();
        int progressCounts = progressViewRoot.getChildCount();
        for (int i = 0; i < progressCounts; i++) {
            // Each child is cast to TextView, so the strip must contain only TextViews.
            TextView child = (TextView) progressViewRoot.getChildAt(i);
            child.setText("");
            progressLabels.add(child);
        }

        subMenuButton1 = (FrameLayout) rootView.findViewById(R.id.btn_f4_sub_menu_1);
        subMenuButton2 = (FrameLayout) rootView.findViewById(R.id.btn_f4_sub_menu_2);
        subMenuButton3 = (FrameLayout) rootView.findViewById(R.id.btn_f4_sub_menu_3);
        subMenuButton4 = (FrameLayout) rootView.findViewById(R.id.btn_f4_sub_menu_4);
        subMenuButton5 = (FrameLayout) rootView.findViewById(R.id.btn_f4_sub_menu_5);
        subMenuButton6 = (FrameLayout) rootView.findViewById(R.id.btn_f4_sub_menu_6);
        subMenuButton7 = (FrameLayout) rootView.findViewById(R.id.btn_f4_sub_menu_7);

        // Assumes the label is the second child of each button.
        subMenuLabel1 = (TextView) subMenuButton1.getChildAt(1);
        subMenuLabel2 = (TextView) subMenuButton2.getChildAt(1);
        subMenuLabel3 = (TextView) subMenuButton3.getChildAt(1);
        subMenuLabel4 = (TextView) subMenuButton4.getChildAt(1);
        subMenuLabel5 = (TextView) subMenuButton5.getChildAt(1);
        subMenuLabel6 = (TextView) subMenuButton6.getChildAt(1);
        subMenuLabel7 = (TextView) subMenuButton7.getChildAt(1);

        subMenuButton1.setOnClickListener(this);
        subMenuButton2.setOnClickListener(this);
        subMenuButton3.setOnClickListener(this);
        subMenuButton4.setOnClickListener(this);
        subMenuButton5.setOnClickListener(this);
        subMenuButton6.setOnClickListener(this);
        subMenuButton7.setOnClickListener(this);

        // The refresh icon also goes through onClick, which reloads selectedMenu.
        refreshIcon = (MaterialIconView) rootView.findViewById(R.id.btn_f4_refresh);
        refreshIcon.setOnClickListener(this);

        // Loads set 1 each time the view is created, and selectedMenu is reset to match.
        new SatelliteImageLoader(getActivity()).execute(1);
        selectedMenu=1;
        selectMenu1();

        return rootView;
    }



}
