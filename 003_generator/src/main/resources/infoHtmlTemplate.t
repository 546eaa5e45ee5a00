<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>{{moduleName}}</title>
</head>
<body>
<h3>{{moduleName}}</h3>
<table border="1">
    <tr><td>{{priKeyName}}</td><td id="{{priKeyName}}"></td></tr>
    {{FieldsStart}}<tr><td>{{fieldName}}</td><td id="{{fieldName}}"></td></tr>
    {{FieldsEnd}}
</table>
<a href="list.html">返回</a>
<p id="msg"></p>
<script>
var key = new URLSearchParams(location.search).get("{{priKeyName}}");
fetch("/{{serviceName}}/findById", {method: "POST", body: new URLSearchParams({{{priKeyName}}: key})}).then(function (res) {
    return res.json();
}).then(function (obj) {
    document.getElementById("msg").textContent = obj.msg;
    for (var name in obj.data) {
        var cell = document.getElementById(name);
        if (cell && obj.data[name] != null) {
            cell.textContent = obj.data[name];
        }
    }
});
</script>
</body>
</html>
