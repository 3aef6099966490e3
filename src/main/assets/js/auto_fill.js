// Signature keys: 3 user name field, 4 not a user name field, 5 login button, 6 not a login button.
function mx_key_match(el, type) {
    var key = mxautofill.getSignatureValue(type);
    return key != '' && new RegExp(key, 'i').test((el.id || '') + ' ' + (el.name || '') + ' ' + (el.value || ''));
}

function mx_is_user_field(el) {
    var t = (el.type || 'text').toLowerCase();
    return (t == 'text' || t == 'email' || t == 'tel') && !mx_key_match(el, 4);
}

function mx_save_form(form) {
    var inputs = [], list = form.getElementsByTagName('input');
    for (var i = 0; i < list.length; i++) {
        if (list[i].type == 'password' || mx_is_user_field(list[i])) {
            inputs.push({id: list[i].id, name: list[i].name, value: list[i].value});
        }
    }
    mxautofill.saveForm(JSON.stringify({documentURI: document.documentURI, baseURI: document.baseURI, inputs: inputs}));
}

function mx_login_hook() {
    var forms = document.forms;
    for (var i = 0; i < forms.length; i++) {
        var form = forms[i];
        if (form.mxHooked || !form.querySelector('input[type=password]')) {
            continue;
        }
        form.mxHooked = true;
        form.addEventListener('submit', function () { mx_save_form(this); }, true);
        var buttons = form.querySelectorAll('button, input[type=button], a');
        for (var j = 0; j < buttons.length; j++) {
            if (mx_key_match(buttons[j], 5) && !mx_key_match(buttons[j], 6)) {
                buttons[j].addEventListener('click', function () { mx_save_form(this.form || this.closest('form')); }, true);
            }
        }
    }
}

function mx_form_fill(username, password) {
    var pw = document.querySelector('input[type=password]');
    if (!pw || !pw.form) {
        return;
    }
    var list = pw.form.getElementsByTagName('input'), user = null;
    for (var i = 0; i < list.length; i++) {
        if (list[i].type == 'password') {
            list[i].value = password;
        } else if (mx_is_user_field(list[i]) && (user == null || mx_key_match(list[i], 3))) {
            user = list[i];
        }
    }
    if (user) {
        user.value = username;
    }
}
