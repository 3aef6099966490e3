(function () {
    if (!document.getElementById('mx_nightmode')) {
        var s = document.createElement('style');
        s.id = 'mx_nightmode';
        s.textContent = '* { background-color: #1b1b1b !important; color: #a0a0a0 !important; border-color: #404040 !important; }'
                + ' a, a * { color: #5a88b8 !important; } img { opacity: 0.6; }';
        document.documentElement.appendChild(s);
    }
})();
