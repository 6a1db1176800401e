/*
 * Settings screen with a single switch whose state is stored as the boolean "s" in the "personal"
 * SPUtils store; the back icon closes it.
 */
package com.privavan.taokeba.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.privavan.taokeba.R;
import com.lemon.utils.SPUtils;

public class Personality extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Switch aSwitch = findViewById(R.id.sw);
        SPUtils personal = SPUtils.getInstance("personal");
        // Defaults to true, so the switch starts on until the user turns it off.
        boolean s = personal.getBoolean("s", true);
        aSwitch.setChecked(s);
        // Each toggle writes the new state at once, so there is no separate save step.
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SPUtils.getInstance("personal").put("s",true);
                }else {
                    SPUtils.getInstance("personal").put("s",false);
                }
            }
        });

    }
}
