package com.sydeza.paperboy.activities

import android.support.v7.app.AppCompatActivity

class HomeActivity : AppCompatActivity()
