<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>{{moduleName}}</title>
</head>
<body>
<h3>{{moduleName}}</h3>
<form id="form">
    <table>
        {{FieldsStart}}<tr><td>{{fieldName}}</td><td><input name="{{fieldName}}"></td></tr>
        {{FieldsEnd}}
    </table>
    <button type="submit">保存</button> <a href="list.html">返回</a>
</form>
<p id="msg"></p>
<script>
var form = document.getElementById("form");
var key = new URLSearchParams(location.search).get("{{priKeyName}}");

if (key != null) {
    fetch("/{{serviceName}}/findById", {method: "POST", body: new URLSearchParams({{{priKeyName}}: key})}).then(function (res) {
        return res.json();
    }).then(function (obj) {
        document.getElementById("msg").textContent = obj.msg;
        for (var name in obj.data) {
            if (form.elements[name] && obj.data[name] != null) {
                form.elements[name].value = obj.data[name];
            }
        }
    });
}

form.onsubmit = function (event) {
    event.preventDefault();
    var params = new URLSearchParams();
    if (key != null) {
        params.append("{{priKeyName}}", key);
    }
    Array.from(form.elements).forEach(function (input) {
        if (input.name && input.value !== "") {
            params.append(input.name, input.value);
        }
    });
    fetch("/{{serviceName}}/save", {method: "POST", body: params}).then(function (res) {
        return res.json();
    }).then(function (obj) {
        document.getElementById("msg").textContent = obj.msg;
        if (obj.status == "SUCCESS") {
            location.href = "list.html";
        }
    });
};
</script>
</body>
</html>
