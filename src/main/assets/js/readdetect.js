(function () {
    var body = mxRead.body();
    if (body) {
        readdetect.notifyReadModeSuccess(body, mxRead.nextUrl());
    }
})();
