package com.obverix.xuanyuan.activity;
