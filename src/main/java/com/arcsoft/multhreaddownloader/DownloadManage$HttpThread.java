package com.arcsoft.multhreaddownloader;
