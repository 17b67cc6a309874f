package com.mivador.sanskar;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivador.sanskar.utils.Constants;

/**
 * Shows the fee and the amount to pay that StudentFeesAdapter hands on. The online payment
 * gateway that takes the payment is not part of this project.
 */
public class PayActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        TextView payFeeName = findViewById(R.id.payFeeName);
        TextView payAmount = findViewById(R.id.payAmount);
        payFeeName.setText(getIntent().getStringExtra(Constants.sentToPayFeeName));
        payAmount.setText("₹" + getIntent().getIntExtra(Constants.sentToPayAmount, 0));
    }
}
