/*
 * Full-screen image pager. onCreate binds the layout's slider and reads the "urllist" intent
 * extra, then setupSliders adds one slide per URL and opens at the "position" extra. Tapping any
 * slide acts like pressing back, which closes the viewer.
 */
package cn.lantano.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.lantano.app.R;
import cn.lantano.app.ui.view.CustomSliderLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends AppCompatActivity {

    @Bind(R.id.slider_imageviewer)
    CustomSliderLayout slider;

    /**
     * Copies the incoming list before looping, so later changes to the caller's list don't reach
     * the loop; a null list throws at addAll. Each slide shows the placeholder drawable while its
     * image loads and keeps its URL under "extra" in its bundle.
     */
    private void setupSliders(SliderLayout sliderLayout, List<String> imageList) {
        List<String> imgList = new ArrayList<String>();
        imgList.addAll(imageList);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(null);
        for (String imgUrl : imgList) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView.bundle(new Bundle()).empty(R.drawable.placeholder).image(imgUrl).setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            sliderView.getBundle().putString("extra", imgUrl);
            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView baseSliderView) {
                    ImageViewerActivity.this.onBackPressed();
                }
            });
            sliderLayout.addSlider(sliderView);
        }
        // This runs once every slide is added (a position past the slides added so far throws);
        // 'position' defaults to 0 when the extra is missing.
        sliderLayout.setCurrentPosition(getIntent().getIntExtra("position", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ButterKnife.bind(this);
        // If the intent has no "urllist" extra this is null, and setupSliders then fails when it
        // copies the list.
        ArrayList<String> imageList = getIntent().getStringArrayListExtra("urllist");
        setupSliders(slider, imageList);
    }
}
