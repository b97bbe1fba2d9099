/*
 * Holds two package-visible TextView references and has no behaviour of its own.
 */
package com.gmail.simonhalim.account;

import android.widget.TextView;

class TextViewPair
{
    TextView firstText;
    TextView secondText;
}
