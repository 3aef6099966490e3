(function () {
    var body = mxRead.body();
    if (body) {
        readnext.notifyReadModeSuccess(body, mxRead.nextUrl());
    } else {
        readnext.notifyReadModeFail();
    }
})();
