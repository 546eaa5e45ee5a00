<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>{{moduleName}}</title>
</head>
<body>
<h3>{{moduleName}}</h3>
<a href="edit.html">新增</a>
<table border="1">
    <thead><tr>{{FieldsStart}}<th>{{fieldName}}</th>{{FieldsEnd}}<th></th></tr></thead>
    <tbody id="rows"></tbody>
</table>
<button onclick="load(-1)">上一页</button> <span id="current"></span> <button onclick="load(1)">下一页</button>
<p id="msg"></p>
<script>
var fields = [{{FieldsStart}}"{{fieldName}}", {{FieldsEnd}}];
var current = 0;

function call(method, params) {
    return fetch("/{{serviceName}}/" + method, {method: "POST", body: new URLSearchParams(params)}).then(function (res) {
        return res.json();
    }).then(function (obj) {
        document.getElementById("msg").textContent = obj.msg;
        return obj;
    });
}

function load(add) {
    call("list", {current: current, current_add: add}).then(function (obj) {
        if (obj.status != "SUCCESS") {
            return;
        }
        current = obj.data.current;
        document.getElementById("current").textContent = current + " / " + obj.data.pages;
        var rows = document.getElementById("rows");
        rows.innerHTML = "";
        obj.data.records.forEach(function (record) {
            var tr = rows.insertRow();
            fields.forEach(function (field) {
                tr.insertCell().textContent = record[field] == null ? "" : record[field];
            });
            var key = encodeURIComponent(record.{{priKeyName}});
            var cell = tr.insertCell();
            cell.innerHTML = '<a href="info.html?{{priKeyName}}=' + key + '">查看</a> <a href="edit.html?{{priKeyName}}=' + key + '">编辑</a> <button>删除</button>';
            cell.querySelector("button").onclick = function () {
                call("delete", {{{priKeyName}}: record.{{priKeyName}}, version: record.version}).then(function () {
                    load(0);
                });
            };
        });
    });
}

load(0);
</script>
</body>
</html>
