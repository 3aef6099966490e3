mxRead.minText = 300;
