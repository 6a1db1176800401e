/*
 * Displays a PDF fetched from the "url" extra, with the "title" extra in the header. onCreate
 * starts getpdf, which sends an HTTP GET on a new background thread. On a 200 response it passes
 * the open stream to loadPdf on the UI thread, where the PDFView reads it. A non-200 status or any
 * exception leaves the viewer empty; exceptions are only printed.
 */
package com.privavan.taokeba.student.activity.tkb;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.privavan.taokeba.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PDF预览
 */
public class PDFPreviewActivity extends AppCompatActivity {
    private static final String TAG = "PDFPreviewActivity";
    private PDFView pdf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfpreview);
        pdf = this.findViewById(R.id.pdf);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) this.findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        String pdfurl = getIntent().getStringExtra("url");
        getpdf(pdfurl);

    }

    /**
     * Android forbids network I/O on the main thread, so the connection is opened on its own
     * thread.
     */
    private void getpdf(final String urls) {
        //创建子线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urls);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The stream is handed over while the connection is still open, because
                        // the PDFView reads from it after this thread has moved on.
                        final InputStream inputStream = connection.getInputStream();
                        if (inputStream != null) {
                            //PDFView 只能在主线程上设置和加载
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadPdf(inputStream);
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Configures vertical scrolling from page 0, with no password and no scroll handle, then
     * starts rendering from the stream.
     */
    private void loadPdf(InputStream sm) {
        pdf.fromStream(sm)
                .defaultPage(0) //第一页
                .swipeHorizontal(false) //是否左右滑动
                .enableSwipe(true)  //可以滑动
                .enableAnnotationRendering(false)
                .password(null) //密码为空
                .scrollHandle(null) //不显示拉伸
                .enableAntialiasing(true) // 提高清晰度
                .load();

    }
}
