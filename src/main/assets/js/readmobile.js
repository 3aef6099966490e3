mxRead.minText = 100;
